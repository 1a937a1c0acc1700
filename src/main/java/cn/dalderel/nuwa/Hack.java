package cn.dalderel.nuwa;

/**
 * The hot-patch loader's marker class. Every class that prints Hack.class refers to a class of another dex,
 * which keeps it from being pre-verified, so that a patch can replace it.
 */
public class Hack {
}
