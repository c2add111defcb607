package animal

/** The dog's body poses; ChangePoseState relies on this order. */
enum class DogPose { STAND, SIT, LIE, LIE_ON_PAWS }
