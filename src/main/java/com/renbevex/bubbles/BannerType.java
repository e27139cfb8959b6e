/*
 * Lists the banner ad sources the ads manager switches between.
 */
package com.renbevex.bubbles;

enum BannerType
{
    BANNER_ADMOB,
    BANNER_INMOBI,
    BANNER_MAX,
}
