package base

import android.app.Activity

/**
 * Base of the app's own screens.
 */
open class BaseActivity : Activity()
