/*
 * Lets the user preview six bundled tunes and make one of them the phone's default ringtone, or
 * clear it again. The six play buttons share one MediaPlayer field. Tapping one releases any tune
 * that is playing, resets the other play icons and starts its own sound, and a completion listener
 * frees the player and restores the icon. The six set buttons share the flag1 to flag6 state and
 * call either setRingtone, which copies the raw audio to external storage, registers it in
 * MediaStore and makes it the default, or unsetRingtone, which clears the default. Both calls need
 * the WRITE_SETTINGS grant on API 23 and up, which CheckPermission asks for by opening the system
 * settings screen. The toolbar menu adds privacy, share, rate, contact and up navigation.
 */
package com.welveno.ios.callscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RingtoneActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * The one preview player shared by all six play buttons, null while nothing plays. Each play
     * button releases it before creating a new one, so at most one tune sounds at a time, and the
     * completion listener sets it back to null.
     */
    MediaPlayer player;
    /**
     * Play buttons, where index N matches tune N. Each shows ringtone_icon while its own tune
     * plays and btn_play otherwise.
     */
    ImageView img_ring1, img_ring2, img_ring3, img_ring4, img_ring5, img_ring6;
    /**
     * Set buttons: btn_set_done marks the row whose tune this screen last set, and every other row
     * shows btn_set.
     */
    ImageView done_ring1, done_ring2, done_ring3, done_ring4, done_ring5, done_ring6;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Both are assigned this activity in onCreate, so they hold the same object. setRingtone,
     * unsetRingtone and CheckPermission read context.
     */
    Context context;
    Activity activity;
    String name;
    /**
     * flagN is true while tune N is not set from its own button, and tapping done_ringN toggles
     * it. Setting a tune puts every other flag back to true, as its row no longer shows set.
     */
    boolean flag1 = true, flag2 = true, flag3 = true, flag4 = true, flag5 = true, flag6 = true;
    /**
     * uri is the MediaStore audio table chosen for the copied file, and mUri is the row that
     * insert returned and setRingtone made the default. Both keep the values from the last call.
     */
    Uri uri, mUri;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_activity);


        // This must come before CheckPermission below, which passes context to
        // Settings.System.canWrite.
        context = this;
        activity = this;


        // Greater than LOLLIPOP includes API 22, but CheckPermission does nothing below API 23. So
        // the settings screen opens at start only on API 23 and up, and only when the grant is
        // missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            CheckPermission();
        }


        // The ad request is built and loaded only when this Epic_const flag is on. Otherwise the
        // view stays in the layout with no request made.
        if (Epic_const.isActive_adMob) {
            //...........Code For Ad View.......................................
            NativeExpressAdView adView = findViewById(R.id.adView1);


            AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_ID").build();

            adView.loadAd(request);
        }


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected answers by starting
        // MainActivity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Set Ringtone");


        img_ring1 = findViewById(R.id.img_ring1);
        img_ring2 = findViewById(R.id.img_ring2);
        img_ring3 = findViewById(R.id.img_ring3);
        img_ring4 = findViewById(R.id.img_ring4);
        img_ring5 = findViewById(R.id.img_ring5);
        img_ring6 = findViewById(R.id.img_ring6);

        done_ring1 = findViewById(R.id.done_ring1);
        done_ring2 = findViewById(R.id.done_ring2);
        done_ring3 = findViewById(R.id.done_ring3);
        done_ring4 = findViewById(R.id.done_ring4);
        done_ring5 = findViewById(R.id.done_ring5);
        done_ring6 = findViewById(R.id.done_ring6);

        // The six play listeners run the same code with a different raw sound and icon. If a
        // player exists, it is reset and released, so a tune already playing stops and the other
        // five icons return to btn_play. Tapping the tune that is playing restarts it from the
        // beginning. Example: tune 2 is playing and the user taps 1. The tune 2 player is
        // released, img_ring2 shows btn_play, bubble starts and img_ring1 shows ringtone_icon.
        img_ring1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Until the create call below replaces it, the field still points at the
                    // released player.
                    player.reset();
                    player.release();
                    img_ring2.setImageResource(R.drawable.btn_play);
                    img_ring3.setImageResource(R.drawable.btn_play);
                    img_ring4.setImageResource(R.drawable.btn_play);
                    img_ring5.setImageResource(R.drawable.btn_play);
                    img_ring6.setImageResource(R.drawable.btn_play);
                    // The player is built from the application context, not from this activity.
                    player = MediaPlayer.create(getApplicationContext(), R.raw.bubble);
                    player.start();
                    img_ring1.setImageResource(R.drawable.ringtone_icon);
                    // When the sound ends, this frees the player and nulls the field, so the next
                    // tap takes the else branch. It also puts this button back to btn_play.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring1.setImageResource(R.drawable.btn_play);
                        }
                    });
                } else {
                    // With no player, no other icon is left showing ringtone_icon, because each
                    // one was reset either by its own listener or by a later tap. So only this
                    // icon changes here.
                    player = MediaPlayer.create(getApplicationContext(), R.raw.bubble);
                    player.start();
                    img_ring1.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring1.setImageResource(R.drawable.btn_play);
                        }
                    });
                }

            }
        });
        // Same flow as img_ring1, using the hello sound and icon 2.
        img_ring2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.reset();
                    player.release();
                    img_ring1.setImageResource(R.drawable.btn_play);
                    img_ring3.setImageResource(R.drawable.btn_play);
                    img_ring4.setImageResource(R.drawable.btn_play);
                    img_ring5.setImageResource(R.drawable.btn_play);
                    img_ring6.setImageResource(R.drawable.btn_play);
                    player = MediaPlayer.create(getApplicationContext(), R.raw.hello);
                    player.start();
                    img_ring2.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring2.setImageResource(R.drawable.btn_play);
                        }
                    });
                } else {
                    player = MediaPlayer.create(getApplicationContext(), R.raw.hello);
                    player.start();
                    img_ring2.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring2.setImageResource(R.drawable.btn_play);
                        }
                    });
                }
            }
        });
        // Same flow, using the love_tune sound and icon 3.
        img_ring3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.reset();
                    player.release();
                    img_ring1.setImageResource(R.drawable.btn_play);
                    img_ring2.setImageResource(R.drawable.btn_play);
                    img_ring4.setImageResource(R.drawable.btn_play);
                    img_ring5.setImageResource(R.drawable.btn_play);
                    img_ring6.setImageResource(R.drawable.btn_play);
                    player = MediaPlayer.create(getApplicationContext(), R.raw.love_tune);
                    player.start();
                    img_ring3.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring3.setImageResource(R.drawable.btn_play);
                        }
                    });
                } else {
                    player = MediaPlayer.create(getApplicationContext(), R.raw.love_tune);
                    player.start();
                    img_ring3.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring3.setImageResource(R.drawable.btn_play);
                        }
                    });
                }
            }
        });
        // Same flow, using the remix_tune sound and icon 4.
        img_ring4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.reset();
                    player.release();
                    img_ring1.setImageResource(R.drawable.btn_play);
                    img_ring2.setImageResource(R.drawable.btn_play);
                    img_ring3.setImageResource(R.drawable.btn_play);
                    img_ring5.setImageResource(R.drawable.btn_play);
                    img_ring6.setImageResource(R.drawable.btn_play);
                    player = MediaPlayer.create(getApplicationContext(), R.raw.remix_tune);
                    player.start();
                    img_ring4.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring4.setImageResource(R.drawable.btn_play);
                        }
                    });
                } else {
                    player = MediaPlayer.create(getApplicationContext(), R.raw.remix_tune);
                    player.start();
                    img_ring4.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring4.setImageResource(R.drawable.btn_play);
                        }
                    });
                }
            }
        });
        // Same flow, using the ring_ring sound and icon 5.
        img_ring5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.reset();
                    player.release();
                    img_ring1.setImageResource(R.drawable.btn_play);
                    img_ring2.setImageResource(R.drawable.btn_play);
                    img_ring3.setImageResource(R.drawable.btn_play);
                    img_ring4.setImageResource(R.drawable.btn_play);
                    img_ring6.setImageResource(R.drawable.btn_play);
                    player = MediaPlayer.create(getApplicationContext(), R.raw.ring_ring);
                    player.start();
                    img_ring5.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring5.setImageResource(R.drawable.btn_play);
                        }
                    });
                } else {
                    player = MediaPlayer.create(getApplicationContext(), R.raw.ring_ring);
                    player.start();
                    img_ring5.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring5.setImageResource(R.drawable.btn_play);
                        }
                    });
                }
            }
        });
        // Same flow, using the tabla_ring sound and icon 6.
        img_ring6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.reset();
                    player.release();
                    img_ring1.setImageResource(R.drawable.btn_play);
                    img_ring2.setImageResource(R.drawable.btn_play);
                    img_ring3.setImageResource(R.drawable.btn_play);
                    img_ring4.setImageResource(R.drawable.btn_play);
                    img_ring5.setImageResource(R.drawable.btn_play);
                    player = MediaPlayer.create(getApplicationContext(), R.raw.tabla_ring);
                    player.start();
                    img_ring6.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring6.setImageResource(R.drawable.btn_play);
                        }
                    });
                } else {
                    player = MediaPlayer.create(getApplicationContext(), R.raw.tabla_ring);
                    player.start();
                    img_ring6.setImageResource(R.drawable.ringtone_icon);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            player.release();
                            player = null;
                            img_ring6.setImageResource(R.drawable.btn_play);
                        }
                    });
                }
            }
        });
        // The six set listeners follow one pattern, keyed on their own flag. If flagN is false,
        // tune N was set from this row, so the tap clears every set icon and unsets the default
        // ringtone. Otherwise this row shows btn_set_done, the others show btn_set, and the tune
        // is set. Icons and flags change either way, because setRingtone and unsetRingtone return
        // no result.
        done_ring1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag1 != true) {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    // This clears whatever the system default is. It does not check that the
                    // default still points at tune 1.
                    unsetRingtone();
                    flag1 = true;
                } else {
                    done_ring1.setImageResource(R.drawable.btn_set_done);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    // The android.resource URI names the raw resource inside this package by type
                    // and entry name, and setRingtone reads it through the ContentResolver. The file
                    // name must end in .mp3 to match the audio/mp3 MIME type recorded in MediaStore.
                    setRingtone("bubble.mp3", "android.resource://com.welveno.ios.callscreen/raw/bubble");
                    // Resetting all six flags before clearing this one leaves exactly one flag
                    // false, the one for the row just set. If the two lines were swapped, flag1
                    // would stay true, and the next tap on this row would set bubble again instead
                    // of unsetting it.
                    flag1 = flag2 = flag3 = flag4 = flag5 = flag6 = true;
                    flag1 = false;
                }

            }
        });
        // Example: tune 1 is set, so flag1 is false, and the user taps this row. flag2 is true, so
        // hello is set, all flags are reset and only flag2 becomes false. A second tap here then
        // takes the unset branch.
        done_ring2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag2 != true) {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    unsetRingtone();
                    flag2 = true;
                } else {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set_done);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    setRingtone("hello.mp3", "android.resource://com.welveno.ios.callscreen/raw/hello");
                    flag1 = flag2 = flag3 = flag4 = flag5 = flag6 = true;
                    flag2 = false;
                }
            }
        });
        // Same pattern for row 3 and love_tune.
        done_ring3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag3 != true) {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    unsetRingtone();
                    flag3 = true;
                } else {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set_done);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    setRingtone("love_tune.mp3", "android.resource://com.welveno.ios.callscreen/raw/love_tune");
                    flag1 = flag2 = flag3 = flag4 = flag5 = flag6 = true;
                    flag3 = false;
                }
            }
        });
        // Same pattern for row 4 and remix_tune.
        done_ring4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag4 != true) {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    unsetRingtone();
                    flag4 = true;
                } else {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set_done);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    setRingtone("remix_tune.mp3", "android.resource://com.welveno.ios.callscreen/raw/remix_tune");
                    flag1 = flag2 = flag3 = flag4 = flag5 = flag6 = true;
                    flag4 = false;
                }
            }
        });
        // Same pattern for row 5 and ring_ring.
        done_ring5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag5 != true) {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    unsetRingtone();
                    flag5 = true;
                } else {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set_done);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    setRingtone("ring_ring.mp3", "android.resource://com.welveno.ios.callscreen/raw/ring_ring");
                    flag1 = flag2 = flag3 = flag4 = flag5 = flag6 = true;
                    flag5 = false;
                }

            }
        });
        // Same pattern for row 6 and tabla_ring.
        done_ring6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag6 != true) {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set);
                    unsetRingtone();
                    flag6 = true;
                } else {
                    done_ring1.setImageResource(R.drawable.btn_set);
                    done_ring2.setImageResource(R.drawable.btn_set);
                    done_ring3.setImageResource(R.drawable.btn_set);
                    done_ring4.setImageResource(R.drawable.btn_set);
                    done_ring5.setImageResource(R.drawable.btn_set);
                    done_ring6.setImageResource(R.drawable.btn_set_done);
                    setRingtone("tabla_ring.mp3", "android.resource://com.welveno.ios.callscreen/raw/tabla_ring");
                    flag1 = flag2 = flag3 = flag4 = flag5 = flag6 = true;
                    flag6 = false;
                }
            }
        });

    }

    /**
     * Sets name as the default ringtone. It copies the resource at path to external storage under
     * /IcallerTune, registers the copy in MediaStore as a ringtone, then makes that row the system
     * default. On API 23 and up, the last step needs the WRITE_SETTINGS grant that CheckPermission
     * sends the user to; without it, this sends the user there again and changes nothing.
     */
    public void setRingtone(String name, String path) {
        // This check runs before any other step, so without the grant no file is copied and no
        // MediaStore row is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            CheckPermission();
            return;
        }

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The ringer is switched to normal mode before the copy starts, which replaces a silent or
        // vibrate mode the user had chosen.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);


        File sdCard = Environment.getExternalStorageDirectory();
        // The target is the IcallerTune folder under external storage plus the given name, for
        // example IcallerTune/hello.mp3 for tune 2. Each tune reuses the same file name on every
        // call.
        File file = new File(sdCard + "/IcallerTune", name);

        // This creates the folder the first time, and mkdirs also makes any missing parent
        // folders.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        // createNewFile only makes an empty file. The copy below opens the file with
        // FileOutputStream, which replaces earlier contents, so an old copy is overwritten on each
        // call.
        if (!file.exists()) {//check to make sure it has not already been created
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Copy the bundled raw resource to the file on external storage
        Uri ringtoneUri = Uri.parse(path);
        ContentResolver contentResolver = getContentResolver();
        AssetFileDescriptor soundFile = null;
        try {
            // This opens the android.resource URI read-only, giving a descriptor over the raw
            // resource stored in the package.
            soundFile = contentResolver.openAssetFileDescriptor(ringtoneUri, "r");
        } catch (FileNotFoundException e) {

        }

        try {
            // The copy runs in 1024-byte chunks. read returns how many bytes it filled, or -1 at
            // the end, and only that count is written, so a short last chunk adds no stale bytes.
            // Example: a 2500-byte file copies as 1024, 1024 and 452 bytes, and then -1 ends the
            // loop.
            byte[] readData = new byte[1024];
            FileInputStream fis = soundFile.createInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            int i = fis.read(readData);

            while (i != -1) {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }

            // The output is closed before file.length() is read below, so SIZE matches the
            // finished copy.
            fos.close();
            fis.close();
            soundFile.close();

        } catch (IOException io) {
            // A failed copy stops here, before any MediaStore row or default ringtone is changed.
            // Only the ringer mode has already been switched.
            io.printStackTrace();
            Toast.makeText(this, "Ringtone not set", Toast.LENGTH_SHORT).show();
            return;
        }

        // Insert it into the database
        ContentValues values = new ContentValues();
        // TITLE keeps the name as passed in, including .mp3. SIZE is the copied length in bytes.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        // IS_RINGTONE marks the row as a ringtone in MediaStore.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

        // This picks the MediaStore audio table for the storage volume that holds the file's path.
        uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // insert returns the URI of the new row, and that row, not the file path, is what becomes
        // the default ringtone. It returns null when no row is added, and then nothing is set.
        mUri = context.getContentResolver().insert(uri, values);
        if (mUri == null) {
            Toast.makeText(this, "Ringtone not set", Toast.LENGTH_SHORT).show();
            return;
        }


        // This stores the row's content URI, not the file path, as the default. It needs the grant
        // checked at the top of the method.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, mUri);

        // This is reached only when both the copy and the insert succeeded.
        Toast.makeText(this, "Ringtone set successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the default ringtone by passing null. The copied file in IcallerTune and its
     * MediaStore row are left in place. Without the WRITE_SETTINGS grant, it only sends the user
     * to grant it, as setRingtone does.
     */
    public void unsetRingtone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            CheckPermission();
            return;
        }

        // Passing null leaves no URI stored for the ringtone default until another tune is set.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, null);
        Toast.makeText(this, "Ringtone Unset", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This inflates menu_main, and returning true shows it. The privacy, share, rate and
        // contact items are handled below.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This stays true for every item handled here. Only ids not listed go to the superclass,
        // and then its answer is returned.
        boolean retVal = true;
        switch (item.getItemId()) {

            case R.id.privacy:

                Intent intent = new Intent(RingtoneActivity.this, Privacy_Policy_activity.class);
                // CLEAR_TOP reuses a Privacy_Policy_activity already in this task and finishes
                // anything above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                break;
            case R.id.share:

                // Share and rate both need a network. When offline, they only show a toast.
                if (isOnline()) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "Hi! I'm using a great I caller Screen OS10 Style application. Check it out:" + "http://play.google.com/store/apps/details?id=" + context.getPackageName());
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The chooser asks the user to pick an app each time. The text links to the
                    // store page built from this app's package name.
                    startActivity(Intent.createChooser(shareIntent, "Share with Friends"));

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.rate:

                if (isOnline()) {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK opens the store page in a task of its own instead of on top of this
                    // one.
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rateIntent);

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.contact:

                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                // message/rfc822 limits the chooser to mail apps. The address is filled in, and
                // the subject and body are left empty.
                mailIntent.setType("message/rfc822");
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                mailIntent.putExtra(Intent.EXTRA_TEXT, "");
                // If no app can handle the intent, the exception is caught and the tap does
                // nothing.
                try {
                    startActivity(Intent.createChooser(mailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }

                break;
            case android.R.id.home:
                // Up starts MainActivity as a new activity. It does not finish this screen.
                startActivity(new Intent(RingtoneActivity.this, MainActivity.class));
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    /**
     * Opens the system screen where the user lets this package change system settings, but only on
     * API 23 and up and only when the grant is missing. The call returns at once and no result
     * comes back, so callers just stop, and the user must tap again after granting.
     */
    private void CheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                // The package URI makes the settings screen open on this app's own entry.
                Uri uri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true when an active network exists and is connected or still connecting. With no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // This releases the preview player, so any tune still playing stops when the user leaves
        // the screen.
        if (player != null)
            player.release();
        // The activity is finished here, and then the default back handling runs.
        finish();
        super.onBackPressed();
    }
}
