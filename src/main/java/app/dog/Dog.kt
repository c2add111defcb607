/*
 * Lets the dog's actor class also be named Dog.
 */
package app.dog

typealias Dog = DogActor
