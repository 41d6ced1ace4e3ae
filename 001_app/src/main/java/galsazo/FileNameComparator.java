package galsazo;

import java.io.File;

class FileNameComparator implements app.sort.Order
{
    public boolean isBefore(Object con, Object by)
    {
        return ((File) con).getName().compareTo(((File) by).getName()) > 0;
    }
}
