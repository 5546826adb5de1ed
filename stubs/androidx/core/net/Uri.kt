// Stand-in for androidx core's toUri (Google's Maven can't be reached here).
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
