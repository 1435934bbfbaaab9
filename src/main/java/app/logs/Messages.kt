/*
 * Each class keeps one value and formats it into a fixed line only when invoked. Overview,
 * connect-start and disconnect messages name their report and key, so a logger that never asks for
 * the text pays nothing beyond the object.
 */
package app.logs

/** Log messages of the analysis tasks, built only when a logger asks for the text. */
class AutoValueMessage(private val value: Int) : () -> String {
  override fun invoke() = "overview auto=$value"
}

class CityIdMessage(private val value: Int) : () -> String {
  override fun invoke() = "overview cityId=$value"
}

class ConnectApiMessage(private val value: Int) : () -> String {
  override fun invoke() = "connect start api=$value"
}

class ConnectCountMessage(private val value: Int) : () -> String {
  override fun invoke() = "overview connectCount=$value"
}

class ConnectCountStartMessage(private val value: Int) : () -> String {
  override fun invoke() = "connect start connectCount=$value"
}

class ConnectStrategyMessage(private val value: Int) : () -> String {
  override fun invoke() = "connect start strategy=$value"
}

class StepMessage(private val value: Int) : () -> String {
  override fun invoke() = "overview step=$value"
}

/**
 * Reads the handler's values when invoked, not when created, e.g. "7 of 9 values" for a
 * DisconnectHandler missing two keys.
 */
class IncompleteReportMessage(private val handler: DisconnectHandler) : () -> String {
  override fun invoke() = "disconnect report incomplete: ${handler.values.size} of ${handler.expectedSize} values"
}
