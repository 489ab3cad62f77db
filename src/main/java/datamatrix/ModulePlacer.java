/*
 * Builds a placement map for a rows×cols data region, where each cell holds codeword*10 + bit
 * (bits 1-8), stays 0, or is set to 1 in the lower right fill. placeModules resets the static grid
 * and sizes, then walks diagonal sweeps that drop eight-cell Utah shapes and, at set rows, corner
 * shapes. All of these write through setModule, which wraps off-grid coordinates. The helpers read
 * the static fields, so they work only inside a placeModules call.
 */
package datamatrix;

abstract class ModulePlacer {
	private static int[][] matrix;
	private static int rows;
	private static int cols;
	private static int codewordLimit;
	
	/**
	 * Used when the walk reaches row == rows at column 0. It puts three bits along the bottom-left
	 * edge and five at the right end of the top rows.
	 */
	private static void placeCorner1(int codewordIndex) {
		setModule(rows - 1, 0, codewordIndex, 1);
		setModule(rows - 1, 1, codewordIndex, 2);
		setModule(rows - 1, 2, codewordIndex, 3);
		setModule(0, cols - 2, codewordIndex, 4);
		setModule(0, cols - 1, codewordIndex, 5);
		setModule(1, cols - 1, codewordIndex, 6);
		setModule(2, cols - 1, codewordIndex, 7);
		setModule(3, cols - 1, codewordIndex, 8);
	}
	
	/**
	 * Bit 8 sits at (row, col), with the other seven bits above it and to its left; negative
	 * coordinates are wrapped by setModule.
	 */
	private static void placeUtahShape(int row, int col, int codewordIndex) {
		setModule(row - 2, col - 2, codewordIndex, 1);
		setModule(row - 2, col - 1, codewordIndex, 2);
		setModule(row - 1, col - 2, codewordIndex, 3);
		setModule(row - 1, col - 1, codewordIndex, 4);
		setModule(row - 1, col, codewordIndex, 5);
		setModule(row, col - 2, codewordIndex, 6);
		setModule(row, col - 1, codewordIndex, 7);
		setModule(row, col, codewordIndex, 8);
	}
		
	// Stores codeword number and bit number (codeword * 10 + bit); negative positions wrap to the opposite edge.
	private static void setModule(int row, int col, int codewordIndex, int bitIndex) {
		// Wrapping a row also shifts the column: with rows = 10, row -1 becomes 9 and col moves by
		// 4 - (14 % 8) = -2, which the column check below may then wrap in turn.
		if (row < 0) {
			row += rows;
			col += 4 - (rows + 4) % 8;
		}
		
		if (col < 0) {
			col += cols;
			row += 4 - (cols + 4) % 8;
		}
		
		// Codeword numbers start at 1, so every label is at least 11 and 0 still marks an empty
		// cell.
		matrix[row][col] = codewordIndex * 10 + bitIndex;
	}
	
	/**
	 * Used when cols % 4 is not 0, for example cols = 10.
	 */
	private static void placeCorner2(int codewordIndex) {
		setModule(rows - 3, 0, codewordIndex, 1);
		setModule(rows - 2, 0, codewordIndex, 2);
		setModule(rows - 1, 0, codewordIndex, 3);
		
		setModule(0, cols - 4, codewordIndex, 4);
		setModule(0, cols - 3, codewordIndex, 5);
		setModule(0, cols - 2, codewordIndex, 6);
		setModule(0, cols - 1, codewordIndex, 7);
		
		setModule(1, cols - 1, codewordIndex, 8);
	}
	
	public static int[][] placeModules(int rows, int cols, int codewordLimit) {
		ModulePlacer.matrix = new int[rows][cols];
		ModulePlacer.rows = rows;
		ModulePlacer.cols = cols;
		ModulePlacer.codewordLimit = codewordLimit;
		
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				matrix[row][col] = 0;
			}
		}
		
		// Codeword numbers are 1-based, and the first up-right sweep starts at row 4, column 0.
		int codewordIndex = 1;
		int row = 4;
		int col = 0;
		
		do {
			if ((row == rows) && (col == 0)) {
				placeCorner1(codewordIndex);
				codewordIndex++;
			}

			// With cols = 12, 12 % 4 is 0, so this corner is skipped, but 12 % 8 == 4 selects
			// corner 3 below.
			if ((row == (rows - 2)) && (col == 0) && ((cols % 4) != 0)) {
				placeCorner2(codewordIndex);
				codewordIndex++;
			}
			
			if ((row == (rows - 2)) && (col == 0) && ((cols % 8) == 4)) {
				placeCorner3(codewordIndex);
				codewordIndex++;
			}

			if ((row == (rows + 4)) && (col == 2) && ((cols % 8) == 0)) {
				placeCorner4(codewordIndex);
				codewordIndex++;
			}
			
			// Stops before any sweep once the corner shapes have used up the codewords.
			if (codewordIndex > codewordLimit) {
				break;
			}
			
			// Sweep diagonally up and to the right
			do {
				// Only cells still at 0 get a shape, so cells already written by a corner or a
				// wrapped bit are passed over without using a codeword number.
				if ((row < rows) && (col >= 0) && (row >= 0) && (col < cols) && (matrix[row][col] == 0)) {
					placeUtahShape(row, col, codewordIndex);
					codewordIndex++;
				}
				
				// Breaks before stepping, so the position stays on the last diagonal cell visited.
				if (codewordIndex > codewordLimit || row - 2 < 0 || col + 2 >= cols) {
					break;
				}
				
				row = row - 2;
				col = col + 2;
			} while (true);
			
			// The sweep stopped short of its final (-2, +2) step, so this adds that step to the
			// (+1, +3) turn onto the next diagonal.
			row = row - 1;
			col = col + 5;
			
			// Sweep diagonally down and to the left
			do {
				if ((row >= 0) && (col < cols) && (row < rows) && (col >= 0) && (matrix[row][col] == 0)) {
					placeUtahShape(row, col, codewordIndex);
					codewordIndex++;
				}
				
				if (codewordIndex > codewordLimit || row + 2 >= rows || col - 2 < 0) {
					break;
				}
				
				row = row + 2;
				col = col - 2;
			} while (true);
			
			// Likewise, this combines the skipped (+2, -2) step with a (+3, +1) turn.
			row = row + 5;
			col = col - 1;
			
			// Ends once the codewords run out or the walk has passed the bottom right corner.
			if (codewordIndex > codewordLimit || row >= rows && col >= cols) {
				break;
			}
		} while (true);
		
		
		// Fill the unused lower right corner
		if (matrix[rows - 1][cols - 1] == 0) {
			matrix[rows - 1][cols - 1] = 1;
			matrix[rows - 2][cols - 2] = 1;
		}
		
		return matrix;
	}
	
	private static void placeCorner3(int codewordIndex) {
		setModule(rows - 3, 0, codewordIndex, 1);
		setModule(rows - 2, 0, codewordIndex, 2);
		setModule(rows - 1, 0, codewordIndex, 3);
		
		setModule(0, cols - 2, codewordIndex, 4);
		setModule(0, cols - 1, codewordIndex, 5);
		setModule(1, cols - 1, codewordIndex, 6);
		setModule(2, cols - 1, codewordIndex, 7);
		setModule(3, cols - 1, codewordIndex, 8);
	}
	
	private static void placeCorner4(int codewordIndex) {
		setModule(rows - 1, 0, codewordIndex, 1);
		setModule(rows - 1, cols - 1, codewordIndex, 2);
		
		setModule(0, cols - 3, codewordIndex, 3);
		setModule(0, cols - 2, codewordIndex, 4);
		setModule(0, cols - 1, codewordIndex, 5);
		
		setModule(1, cols - 3, codewordIndex, 6);
		setModule(1, cols - 2, codewordIndex, 7);
		setModule(1, cols - 1, codewordIndex, 8);
	}
	

}
