/*
 * Maps a category code to the packet type to create: 2 gives ImUserEntity, 3 gives ImGroupEntity,
 * and any other value gives a plain ImEntity.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.entity;

import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupEntity;
import com.ixrarel.mobile.android.model.ImUserEntity;

public class PacketFactory {

    public static ImEntity createPacket(int category) {
        switch (category) {
            case 2 :
                return new ImUserEntity();

            case 3 :
                return new ImGroupEntity();

            default :
                return new ImEntity();
        }
    }

}
