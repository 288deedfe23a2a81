/*
 * Four enum constants whose ordinals follow declaration order, LIVE first, FINISHED last.
 */
package com.dorvaro.mirror

enum class Bucket { LIVE, SOON, UPCOMING, FINISHED }
