package com.ixrarel.mobile.android.envelope;

import cn.dalderel.nuwa.Hack;

public class Envelope<I, O> {
    protected I body;
    protected int id;
    protected int index;
    protected O extra;
    protected String label;
    /**
     * -1 marks flags as not given; constructors without a flags argument keep it.
     */
    protected short flags = -1;

    public Envelope() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves label null and flags at -1.
     */
    public Envelope(I body, int id, int index, O extra) {
        this.body = body;
        this.id = id;
        this.index = index;
        this.extra = extra;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Envelope(I body, int id, int index, O extra, String label) {
        this.body = body;
        this.id = id;
        this.index = index;
        this.extra = extra;
        this.label = label;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Envelope(I body, int id, int index, O extra, short flags) {
        this.body = body;
        this.id = id;
        this.index = index;
        this.extra = extra;
        this.flags = flags;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    public Envelope(I body, int id, int index, O extra, String label, short flags) {
        this.body = body;
        this.id = id;
        this.index = index;
        this.extra = extra;
        this.label = label;
        this.flags = flags;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public short getFlags() {
        return flags;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setBody(I body) {
        this.body = body;
    }

    public I getBody() {
        return body;
    }

    public void setExtra(O extra) {
        this.extra = extra;
    }

    public O getExtra() {
        return extra;
    }


    public static class EnvelopeBuilder<I, O> {
        I body;
        O extra;
        int index;
        int id;
        private String label;
        /**
         * Matches the Envelope default, so build() without withFlags yields -1.
         */
        private short flags = -1;

        public EnvelopeBuilder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public EnvelopeBuilder<I, O> withBody(I body) {
            this.body = body;
            return this;
        }

        /**
         * The Short argument is unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public EnvelopeBuilder<I, O> withFlags(Short flags) {
            this.flags = flags;
            return this;
        }

        public EnvelopeBuilder<I, O> withExtra(O extra) {
            this.extra = extra;
            return this;
        }

        public EnvelopeBuilder<I, O> withId(int id) {
            this.id = id;
            return this;
        }

        public EnvelopeBuilder<I, O> withIndex(int index) {
            this.index = index;
            return this;
        }

        public EnvelopeBuilder<I, O> withLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Fields that were never set pass on as null or 0, except flags, which stays -1.
         */
        public Envelope<I, O> build() {
            return new Envelope<I, O>(body, id, index, extra, label, flags);
        }
    }
}
