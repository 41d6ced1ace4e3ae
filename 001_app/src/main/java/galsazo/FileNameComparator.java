/*
 * Orders files by name: isBefore holds when the first name compares greater, so "b" precedes "a".
 */
package galsazo;

import java.io.File;

class FileNameComparator implements app.sort.Order
{
    public boolean isBefore(Object first, Object second)
    {
        return ((File) first).getName().compareTo(((File) second).getName()) > 0;
    }
}
