// Stand-in for androidx SwitchCompat (Google's Maven can't be reached here): the framework Switch.
package androidx.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

open class SwitchCompat(context: Context, attrs: AttributeSet?) : Switch(context, attrs)
