/*
 * Stand-in for the Hummer engine's developer tools options (com.didi.hummer.devtools.DevToolsConfig).
 */
package com.didi.hummer.devtools;

public class DevToolsConfig {
}
