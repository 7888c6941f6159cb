package com.melvodor.nakamap.sdk;

/** The SDK's local tables, kept by ChatTimestampStore. */
public final class DatabaseTables {

    private DatabaseTables() {
    }

    /** The contacts that the chat service last gave each user. */
    public static final class Contacts {

        private Contacts() {
        }

        /** An order to read a user's contacts in: the column and the direction of SQL's ORDER BY. */
        public enum SortType {
            /**
             * The column and direction go into ORDER BY as they stand. A new constant's column
             * must exist in contacts, and its direction must be ASC or DESC.
             */
            NAME("name", "ASC");

            private final String columnName;
            private final String direction;

            SortType(final String columnName, final String direction) {
                this.columnName = columnName;
                this.direction = direction;
            }

            public final String getColumnName() {
                return columnName;
            }

            public final String getDirection() {
                return direction;
            }
        }
    }
}
