/*
 * Lists the interstitial ad sources the ads manager can choose from.
 */
package com.renbevex.bubbles;

enum InterstitialType
{
    INTERSTITIAL_ADMOB,
    INTERSTITIAL_CHARTBOOST,
    INTERSTITIAL_INMOBI,
    INTERSTITIAL_MAX,
}
