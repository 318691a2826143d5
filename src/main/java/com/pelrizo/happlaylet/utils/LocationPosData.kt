/*
 * Holds an optional longitude and latitude pair, and either coordinate may be null.
 */
package com.pelrizo.happlaylet.utils

data class LocationPosData(val longitude: Double?, val latitude: Double?)
