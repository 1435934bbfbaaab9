package connection

/**
 * The connect strategies that stand for premium servers: 7 and 8 select as 5 and 6 do, in the
 * premium group.
 */
object StrategyUtil {
    fun isPremiumStrategy(connectStrategy: Int): Boolean = connectStrategy == 7 || connectStrategy == 8
}
