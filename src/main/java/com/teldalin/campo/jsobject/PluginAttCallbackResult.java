/*
 * Empty class with no fields or methods of its own.
 */
package com.teldalin.campo.jsobject;

public class PluginAttCallbackResult {
}
