/*
 * Response body that wraps one permission block under the JSON key enc, plus the inherited
 * server_time and type.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

public class MgtEncPermission extends InvalidTokenBase {

    private EncPerm enc;

    public EncPerm getEnc() {
        return enc;
    }


    @Override
    public String toString() {
        return "MgtEncPermission{" +
                "enc=" + enc +
                '}';
    }

    public static class EncPerm {
        /**
         * Both fields start at 1 and keep it when the JSON omits them. management_perm has no
         * SerializedName, so it is read from the key spelled management_perm.
         */
        private int perm = 1;
        private int management_perm = 1;


        public int getPerm() {
            return perm;
        }


        public int getManagementPerm() {
            return management_perm;
        }

        /**
         * The only setter in the class, so management_perm is the one value callers can change
         * after parsing.
         */
        public void setManagementPerm(int mPerm) {
            management_perm = mPerm;
        }

        @Override
        public String toString() {
            return "EncPerm{" +
                    "perm=" + perm +
                    ", management_perm=" + management_perm +
                    '}';
        }
    }
}
