/*
 * Private suspend wrapper that returns currentRadarLocation's result for the given context.
 */
package com.galderix.pig

import android.content.Context
import android.location.Location

@Suppress("unused")
private suspend fun fetchRadarLocation(context: Context): Location? = currentRadarLocation(context)
