/*
 * Lists the two layouts a status panel can use: Inline and Sidebar.
 */
package com.galderix.pig

enum class StatusPanelPresentation { Inline, Sidebar }
