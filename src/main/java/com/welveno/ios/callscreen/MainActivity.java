/*
 * Shows a layout whose one button starts RingtoneActivity through an explicit intent.
 */
package com.welveno.ios.callscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen. Its one button opens RingtoneActivity, and RingtoneActivity's Up arrow comes
 * back here.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first: before it, findViewById returns null and the listener
        // call below fails.
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No finish() follows, so this screen stays beneath RingtoneActivity on the back
                // stack.
                startActivity(new Intent(MainActivity.this, RingtoneActivity.class));
            }
        });
    }
}
