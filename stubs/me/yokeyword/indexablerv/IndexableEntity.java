// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.IndexableEntity), written from the project's
// callers: an entry of an indexable list, sorted and grouped by the letters of getFieldIndexBy().
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
