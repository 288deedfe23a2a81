package com.dorvaro.mirror

/** The menu's channel type lives in app.stream; this package refers to it by its short name. */
typealias MenuChannel = app.stream.MenuChannel
