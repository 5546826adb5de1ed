package app.counter.ui

/**
 * How a widget picks its colours. The names are what the preferences store.
 */
enum class AppearanceMode {
    Light,
    Dark,
    System
}
