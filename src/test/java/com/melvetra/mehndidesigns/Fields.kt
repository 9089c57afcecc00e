package com.melvetra.mehndidesigns

/** Reads a private field: the screens keep their interstitials to themselves. */
fun Any.field(name: String): Any = javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(this)!!
