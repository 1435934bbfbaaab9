package app.vpn;

import java.util.HashMap;
import java.util.List;

/**
 * Carries HashMap<String, List<? extends Integer>> as a type argument, which a plain Class cannot
 * hold.
 */
public final class MccListType extends f8.a_2<HashMap<String, List<? extends Integer>>> {
}
