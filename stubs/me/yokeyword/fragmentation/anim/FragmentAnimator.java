package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for the Fragmentation library: the transition of stacked fragments; this stand-in
 * switches them without animation.
 */
public class FragmentAnimator {
}
