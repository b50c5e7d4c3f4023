package com.apps.hp.FancySticker.utils;

/**
 * Billing helper holder; GridviewActivity only declares a field of this type.
 */
public class IabUtils {
}
