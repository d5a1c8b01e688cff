/*
 * Defines the content URIs, MIME types, projections and column names for the quiz's three tables,
 * groups, levels and assets, under QuizProvider.AUTHORITY. Each nested class appends its table
 * name to the base URI and lists its columns as an enum, where getName gives the SQL column and
 * getIndex gives the declaration position. RAW_QUERY_URI is a separate path for sending a whole
 * SQL statement, as the level list does.
 */
package com.veltetor.carlogo.dbs;

import android.net.Uri;

public class QuizContent {

    public static final String RAW_QUERY = "RAW_QUERY";
    public static final Uri CONTENT_URI = Uri.parse("content://" + QuizProvider.AUTHORITY);
    public static final Uri RAW_QUERY_URI = Uri.parse(CONTENT_URI + "/"  + RAW_QUERY);

    public static final class Groups extends QuizContent {

        /**
         * Table name.
         */
        public static final String TABLE_NAME = "groups";

        /**
         * For groups these read vnd.android.cursor.dir/quiz-groups for a set of rows and
         * vnd.android.cursor.item/quiz-groups for a single row; the other tables follow the same
         * pattern.
         */
        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/quiz-" + TABLE_NAME;
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/quiz-" + TABLE_NAME;

        public static final Uri CONTENT_URI = Uri.parse(QuizContent.CONTENT_URI +
                "/" + TABLE_NAME);

        private Groups(){}

        /**
         * The column order here matches the enum ordinals, so getIndex() gives the cursor position
         * for a query made with this projection.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.NAME.getName(),
        };


        /**
         * The enum Columns.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id"),
            NAME("name");

            private final String mName;

            Columns(String name) {
                mName = name;
            }

            @Override
            public int getIndex() {
                // The index is the declaration position, so reordering constants shifts every
                // index used against a PROJECTION cursor.
                return this.ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }


        }


    }


    public static final class Levels extends QuizContent {

        /**
         * Table name.
         */
        public static final String TABLE_NAME = "levels";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/quiz-" + TABLE_NAME;
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/quiz-" + TABLE_NAME;

        public static final Uri CONTENT_URI = Uri.parse(QuizContent.CONTENT_URI +
                "/" + TABLE_NAME);

        private Levels(){}

        /**
         * RIGHT and WRONG are not listed, so their getIndex values 3 and 4 have no matching cursor
         * column under this projection; ID, GROUP_ID and NAME keep indices 0 to 2.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.GROUP_ID.getName(),
                Columns.NAME.getName(),

        };


        /**
         * The enum Columns.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id"),
            GROUP_ID("group_id"),
            NAME("name"),
            /**
             * RIGHT and WRONG hold the running counts of correct and wrong answers that the game
             * writes for a level.
             */
            RIGHT("right"),
            WRONG("wrong");

            private final String mName;

            Columns(String name) {
                mName = name;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }


        }


    }



    public static final class Assets extends QuizContent {

        /**
         * Table name.
         */
        public static final String TABLE_NAME = "assets";

        public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/quiz-" + TABLE_NAME;
        public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/quiz-" + TABLE_NAME;

        public static final Uri CONTENT_URI = Uri.parse(QuizContent.CONTENT_URI +
                "/" + TABLE_NAME);

        private Assets(){}

        /**
         * All five columns are listed in declaration order, so every getIndex value matches its
         * cursor position.
         */
        public static final String[] PROJECTION = {
                Columns.ID.getName(),
                Columns.LEVEL_ID.getName(),
                Columns.NAME.getName(),
                Columns.TYPE.getName(),
                Columns.STATE.getName(),
        };


        /**
         * The enum Columns.
         */
        public enum Columns implements ColumnMetadata {
            ID("_id"),
            LEVEL_ID("level_id"),
            NAME("name"),
            TYPE("type"),
            /**
             * STATE receives the AssetState id the game writes: RIGHT or WRONG after an answer,
             * NONE on reset.
             */
            STATE("state");

            private final String mName;

            Columns(String name) {
                mName = name;
            }

            @Override
            public int getIndex() {
                return this.ordinal();
            }

            @Override
            public String getName() {
                return mName;
            }
        }


    }



    /**
     * The private constructor blocks instantiation; the nested classes can still extend
     * QuizContent because they are members of it.
     */
    private QuizContent(){}

}
