/*
 * Declares one compile-time Boolean constant, set to true, readable without any instance.
 */
package com.galderix.pig

const val ShowPaidFeaturesWhileBuilding = true
