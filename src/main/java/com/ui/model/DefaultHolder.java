/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.ui.model;

public class DefaultHolder {
}
