/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvazo.generalremotelib;

public class PicassoInstance {
}
