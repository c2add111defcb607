/*
 * Makes spine.SpineActor reachable under the name actors.SpineActor.
 */
package actors

typealias SpineActor = spine.SpineActor
