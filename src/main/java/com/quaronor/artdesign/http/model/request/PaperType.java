package com.quaronor.artdesign.http.model.request;

/**
 * Lists the submission kinds as an enum: product, article and urgent issue. Each kind pairs a
 * display label with an int code.
 */
public enum PaperType
{
    Product("作品投稿", 0),
    Article("文章投稿", 1),
    Emergence("加急期刊", 2);

    private int value;
    private String name;

    PaperType(String name, int value)
    {
        this.name = name;
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }


    /**
     * Returns the label, not the constant name, so string concatenation or list adapters show the
     * label text.
     */
    @Override
    public String toString()
    {
        return name;
    }


    /**
     * Any code other than 1 or 2 gives Product. This covers 0 and unexpected values such as -1.
     */
    public static PaperType parse(int i)
    {
        switch (i)
        {
            case 1:
                return Article;
            case 2:
                return Emergence;
            default:
                return Product;
        }
    }
}
