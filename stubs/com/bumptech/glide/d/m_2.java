package com.bumptech.glide.d;

import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Obfuscated name of Glide's RequestManagerTreeNode: the real interface.
 */
public interface m_2 extends RequestManagerTreeNode {
}
