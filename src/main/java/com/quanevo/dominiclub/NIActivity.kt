package com.quanevo.dominiclub

import android.app.Activity
import android.os.Bundle
import android.widget.Button

/** Shown instead of the club when there is no connection. */
class NIActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dominiclub_no_internet)
        findViewById<Button>(R.id.closeBtn).setOnClickListener { finish() }
    }
}
