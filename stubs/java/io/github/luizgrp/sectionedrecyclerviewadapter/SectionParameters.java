// Stand-in for SectionedRecyclerViewAdapter's SectionParameters (io.github.luizgrp.sectionedrecyclerviewadapter): a section's item and header layouts.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Holds only item and header layouts; the library's builder also sets footer, loading, failed and
 * empty layouts.
 */
public class SectionParameters {
    final int itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static class Builder {
        private final int itemResourceId;
        private Integer headerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
