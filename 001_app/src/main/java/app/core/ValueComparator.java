package app.core;

import app.sort.Order;

class ValueComparator implements Order {
    public boolean isBefore(Object i, Object j) {
	// Nodes with the lowest Z-values sort before nodes with high Z-values
	double zj = Node.getZ((Node)j);
	double zi = Node.getZ((Node)i);
	if(CachedItem.suppressed) return zj != zi;
	return zj > zi;
	}
}
