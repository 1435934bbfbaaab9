package device

/**
 * The network operator code (MCC and MNC) once read from the telephony manager; "100000" when it is
 * unknown.
 */
object DeviceUtil {
    var networkOperator: String? = null
}
