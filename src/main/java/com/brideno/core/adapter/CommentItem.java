/*
 * Base for displayed comment rows: it sorts them newest first and formats their date line,
 * choosing the date pattern by data source. compareTo and getDateTextComment both parse
 * getDateComment lazily into one cached Date, so whichever runs first fixes the parsed value for
 * both.
 */
package com.brideno.core.adapter;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.Config;

import java.util.Date;

public abstract class CommentItem implements Comparable<CommentItem>, ICommentItem {
    /**
     * Parsed date, filled on first use; it stays null when a parse throws, so the next call tries
     * again.
     */
    private Date commentDateTypeDate;

    @Override
    public int compareTo(CommentItem o) {
        // Compares o's date with this one, so later dates sort first: this at 2020-01-01 against o
        // at 2020-02-01 gives a positive result, and this goes after o. VHX and Uscreen read ISO
        // times ending in Z, all other sources "yyyy-MM-dd HH:mm:ss". Any exception, including one
        // from a null date, makes the two equal.
        if (LVATabUtilities.getDataSource().equals("VHX")){
            try {
                if(o.commentDateTypeDate == null){
                    // Filling o's private cache is allowed because o is of this same class.
                    o.commentDateTypeDate = Config.parseToDate(o.getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                if(commentDateTypeDate == null){
                    commentDateTypeDate = Config.parseToDate(this.getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                return o.commentDateTypeDate.compareTo(commentDateTypeDate);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }else if (LVATabUtilities.getDataSource().equals("Uscreen")){
            try {
                if(o.commentDateTypeDate == null){
                    o.commentDateTypeDate = Config.parseToDate(o.getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                if(commentDateTypeDate == null){
                    commentDateTypeDate = Config.parseToDate(this.getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                return o.commentDateTypeDate.compareTo(commentDateTypeDate);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }else {
            try {
                if(o.commentDateTypeDate == null){
                    o.commentDateTypeDate = Config.parseToDate(o.getDateComment(), "yyyy-MM-dd HH:mm:ss");
                }
                if(commentDateTypeDate == null){
                    commentDateTypeDate = Config.parseToDate(this.getDateComment(), "yyyy-MM-dd HH:mm:ss");
                }
                return o.commentDateTypeDate.compareTo(commentDateTypeDate);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    @Override
    public String getDateTextComment() {
        // VHX shows day, month name and year; Uscreen day and month name only; Kajabi day and
        // month as numbers ("dd MM"); any other source day, month name and year. Failures give an
        // empty string.
        if (LVATabUtilities.getDataSource().equals("VHX")){
            try {
                if(commentDateTypeDate == null){
                    commentDateTypeDate = Config.parseToDate(this.getDateComment(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                }
                return Config.parseToString(commentDateTypeDate, "dd MMM yyyy");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }else if (LVATabUtilities.getDataSource().equals("Uscreen")){
            try {
                if(commentDateTypeDate == null){
                    // The subclass supplies the pattern here, but if compareTo already cached the
                    // date with the ISO pattern, this one is never used.
                    commentDateTypeDate = Config.parseToDate(this.getDateComment(), getFormatDateForUsreen());
                }
                return Config.parseToString(commentDateTypeDate, "dd MMM");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }else {
            try {
                if(commentDateTypeDate == null){
                    commentDateTypeDate = Config.parseToDate(this.getDateComment(), "yyyy-MM-dd HH:mm:ss");
                }
                if(LVATabUtilities.getDataSource().equals("Kajabi"))
                    return Config.parseToString(commentDateTypeDate, "dd MM");
                return Config.parseToString(commentDateTypeDate, "dd MMM yyyy");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Pattern for parsing Uscreen dates, used only by getDateTextComment.
     */
    protected abstract String getFormatDateForUsreen();
}
