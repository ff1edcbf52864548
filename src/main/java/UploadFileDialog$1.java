/*synthetic*/ class UploadFileDialog$1 { }
