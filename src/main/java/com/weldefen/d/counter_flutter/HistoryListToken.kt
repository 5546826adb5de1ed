/*
 * Supplies the List<History> type so Gson can decode stored history.
 */
package com.weldefen.d.counter_flutter

import com.google.gson.reflect.TypeToken

class HistoryListToken : TypeToken<List<History>>()
