/*
 * accepts filters event keys, and report sends an event that was accepted.
 */
package app.analytics

interface StatReporter {
  fun accepts(key: String): Boolean
  fun report(key: String, params: StatParams?, stringMap: HashMap<String, String>?)
}
