/*
 * Names geom.Point as Vector2 for math code; both refer to one class.
 */
package math

typealias Vector2 = geom.Point
