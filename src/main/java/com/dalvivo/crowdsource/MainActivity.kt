/*
 * Inflates activity_main and attaches the shared OpenVerifiedClickListener object to the
 * btn_open_verified button.
 */
package com.dalvivo.crowdsource

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        var btn_open_verified: Button = findViewById(R.id.btn_open_verified)
        btn_open_verified.setOnClickListener(OpenVerifiedClickListener)
    }
}
