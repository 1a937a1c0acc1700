package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for the Fragmentation library (stubs/, screens): the transition of stacked fragments; this stand-in
 * switches them without animation.
 */
public class FragmentAnimator {
}
