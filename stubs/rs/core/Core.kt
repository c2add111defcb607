/** Stand-in for the maker's core logging: one plain line on standard output. */
@file:JvmName("Core")

package rs.core

fun p(message: String) = println(message)

fun log(message: String) = println(message)
