/*
 * Names geom.Point as spatial.Point; both refer to one class.
 */
package spatial

typealias Point = geom.Point
