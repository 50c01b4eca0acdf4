/*
 * Holds a year label with its months, each Month holding a label and a list of day strings.
 */
package com.telnevio.community.event;

import java.util.List;
import java.util.Objects;

public class Year {

    private String content;

    private List<Month> months;


    public Year(String content, List<Month> months) {
        this.content = content;
        this.months = months;
    }

    /**
     * Only content is compared and months are ignored, so two Years with the same label and
     * different months are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Year) {
            Year that = (Year) o;
            return Objects.equals(content, that.content);
        }else if (o instanceof String){
            return Objects.equals(content, o);
        }

        return false;
    }

    public String getContent() {
        return content;
    }

    public List<Month> getMonths() {
        return months;
    }


    @Override
    public int hashCode() {
        // Hashes content alone to match equals, so Years that differ only in months count as one
        // HashSet entry.
        return Objects.hash(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMonths(List<Month> months) {
        this.months = months;
    }


    /**
     * Month follows the same rules as Year: content alone drives equals and hashCode, a matching
     * String also compares equal, and days are not compared.
     */
    public static class Month{

        private String content;
        private List<String> days;


        public Month(String content, List<String> days) {
            this.content = content;
            this.days = days;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof Month) {
                Month month1 = (Month) o;
                return Objects.equals(content, month1.content);
            }else if (o instanceof String){
                return Objects.equals(content, o);
            }
            return false;

        }

        public String getContent() {
            return content;
        }

        public List<String> getDays() {
            return days;
        }


        @Override
        public int hashCode() {
            return Objects.hash(content);
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDays(List<String> days) {
            this.days = days;
        }
    }
}
