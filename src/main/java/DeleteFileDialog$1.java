/**
 * Empty class with no fields or methods, only its implicit default constructor.
 */
class DeleteFileDialog$1 {}
