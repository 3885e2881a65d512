/*
 * Two private inline helpers that each throw UnsupportedOperationException whenever they are
 * called.
 */
package monitor

private inline fun enterMonitor(monitor: Any) {
    throw UnsupportedOperationException("This function can only be used privately")
}
private inline fun exitMonitor(monitor: Any) {
    throw UnsupportedOperationException("This function can only be used privately")
}
