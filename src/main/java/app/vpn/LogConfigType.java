package app.vpn;

import com.c.ao.nima.analysis.model.LogConfig;

/**
 * Carries LogConfig as a type argument for reading the stored log config.
 */
public final class LogConfigType extends f8.a_2<LogConfig> {
}
