// Plain stand-in for the phone app's activity, whose engine can't be had here.
package com.example.counter_flutter

import android.app.Activity

class MainActivity : Activity()
