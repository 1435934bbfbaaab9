package rules

/**
 * The route setting of the proxy rules: which traffic goes through the VPN. The local DNS server
 * answers locally only for the china-list, custom-rules, gfwlist and bypass-lan-china routes.
 */
object ProxyRules {
    @JvmField
    var route = "all"
}
